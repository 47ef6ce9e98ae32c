package ds2.gradle.plugins.base

import java.io.Serializable
import org.gradle.api.JavaVersion

/**
 * Configuration object for the [BasePluginKt].
 * 
 */
open class BasePluginExtension(
    /** The java target version to build for */
    var javaVersion: JavaVersion = JavaVersion.VERSION_1_8,
    /** Is it an error when a developer does not configure the required metadata, like owner - or not? */
    var crashIfUnconfigured: Boolean = true
) : Serializable {

    /**
     * Lists both settings, for example "(javaVersion=1.8, crashIfUnconfigured=true)" with the
     * defaults.
     */
    override fun toString() = buildString {
        append("(")
        append("javaVersion=").append(javaVersion)
        append(", crashIfUnconfigured=").append(crashIfUnconfigured)
        append(")")
    }

    companion object {
        /** serial version UID */
        const val serialVersionUID = 727566175075960653L
    }
}
