package ds2.gradle.plugins.base

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPlugin

/**
 * Called by [BasePluginKt.apply] when the java plugin is added to the project.
 * The tasks are registered by the plugin itself, so this one only tells about it.
 */
class JavaPluginAddedAction(private val target: Project) : Action<JavaPlugin> {

    override fun execute(plugin: JavaPlugin) {
        // Logs at info level only, so it shows only with --info or more verbose logging.
        target.logger.info("The java plugin was added to project ${target.name}, nice..")
    }
}
