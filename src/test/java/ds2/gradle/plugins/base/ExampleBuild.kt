/*
 * Stands in for the `gradle` command, which cannot run here: Gradle 8.10's own ProjectBuilder builds the project
 * of a folder, applies its build.gradle, fires the after-evaluate step and runs the named tasks in-process.
 * Arguments: the project folder, then the task names.
 */
package ds2.gradle.plugins.base

import java.io.File
import kotlin.system.exitProcess
import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder

fun main(args: Array<String>) {
    val dir = File(args[0]).absoluteFile
    val project = ProjectBuilder.builder().withName(dir.name).withProjectDir(dir)
        .withGradleUserHomeDir(File(dir, "build/gradle-home")).build()
    // Applied before afterEvaluate so the hooks see what build.gradle configured.
    project.apply(mapOf("from" to "build.gradle"))
    afterEvaluate(project)
    try {
        // Tasks run in the given order, without their dependencies. The first failure stops the
        // rest and exits with 1.
        args.drop(1).forEach { runTask(project, it) }
    } catch (e: Exception) {
        println(e.message)
        exitProcess(1)
    }
    exitProcess(0)
}

/** Fires Gradle's after-evaluate step, which ProjectBuilder leaves out. */
fun afterEvaluate(project: Project) =
    (project as ProjectInternal).projectEvaluationBroadcaster.afterEvaluate(project, project.state)

/** Runs a task the way Gradle's executor would, without its dependencies. */
fun runTask(project: Project, name: String) {
    val task = project.tasks.getByName(name)
    println("> Task :$name")
    // The executor's output setup is skipped, so parent folders are made here before the actions
    // write.
    task.outputs.files.forEach { it.parentFile.mkdirs() }
    task.actions.forEach { it.execute(task) }
}
