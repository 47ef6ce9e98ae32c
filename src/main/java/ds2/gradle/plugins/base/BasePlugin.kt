/*
 * Applies Gradle's base plugin, adds a "baseConfig" extension and, once the java plugin is
 * present, registers a Java version check, a sources jar task and a javadoc jar task. compileJava
 * is made to depend on the check, so a build with the wrong JDK fails before compiling. After
 * evaluation, the extension's javaVersion is copied into the source and target compatibility. A
 * "cdiTest" configuration is created for each JavaPlugin that is added.
 */
package ds2.gradle.plugins.base

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPlugin
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.util.GradleVersion

/**
 * A very basic plugin which ensures that the current java version of the user
 * fits the java version of the project.
 * 
 */
open class BasePluginKt : Plugin<Project> {

    companion object {
        const val TASK_NAME_CHECK_JAVA_VERSION = "checkJavaVersion"
        const val TASK_NAME_CREATE_SRC_JAR = "srcJar"
        const val TASK_NAME_CREATE_JAVADOC_JAR = "docJar"
        const val TASK_EXTENSION_NAME = "baseConfig"
    }

    override fun apply(target: Project) {

        // An older Gradle only gets a warning, and setup goes on.
        if (GradleVersion.current() < GradleVersion.version("6.0.0")) {
            target.logger.warn("Your Gradle version is out-of-date. Please consider to upgrade!!")
        }

        target.logger.info("Hi, I will now prepare this project ${target.name} for usage with me..")

        target.plugins.apply("base")

        setupCdiConfiguration(target)

        val config = target.extensions.create(TASK_EXTENSION_NAME, BasePluginExtension::class.java)

        target.logger.info("Types: ${target.plugins}")

        target.plugins.withType(JavaPlugin::class.java).whenPluginAdded(JavaPluginAddedAction(target))

        // The block runs at once if java is already applied, or later when it is, so the order in
        // which plugins are applied does not matter.
        target.plugins.withId("java") {
            target.logger.info("Seems to be a java project?? Add (again) my tasks..")
            // Registration is lazy, so javaVersion is read when the task is realized, not at apply
            // time.
            target.tasks.register(TASK_NAME_CHECK_JAVA_VERSION, CheckJavaVersionTaskKt::class.java) {
                it.requiredProjectVersion = config.javaVersion
            }
            target.tasks.register(TASK_NAME_CREATE_SRC_JAR,  CreateSourceJarTask::class.java)

            target.tasks.register(TASK_NAME_CREATE_JAVADOC_JAR,  CreateJavadocJarTask::class.java)

            // getByName realizes compileJava right away; it exists here because the java plugin
            // registers it.
            target.tasks.getByName("compileJava") {
                it.dependsOn(TASK_NAME_CHECK_JAVA_VERSION)
            }

            // Waiting for evaluation means values set in the build script's baseConfig block are
            // used, not the 1.8 default.
            target.afterEvaluate {
                val javaExtension = target.extensions.getByType(JavaPluginExtension::class.java)
                target.logger.info("JavaSrcCompat is set to ${javaExtension.sourceCompatibility}")
                target.logger.info("Setting JavaSrcCompat to ${config.javaVersion}")
                javaExtension.sourceCompatibility = config.javaVersion
                javaExtension.targetCompatibility = config.javaVersion
            }
        }
        target.logger.info("Done with target :)")
    }

    private fun setupCdiConfiguration(prj: Project) {
        prj.plugins.withType(JavaPlugin::class.java).all {
            val cdiTestConfig = prj.configurations.create("cdiTest")
            cdiTestConfig.description = "A configuration for test cases using CDI"
        }
    }
}
