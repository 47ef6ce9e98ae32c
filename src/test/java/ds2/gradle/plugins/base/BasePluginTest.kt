/*
 * Tests the ds2.base plugin on fresh ProjectBuilder projects, each in a temporary folder with one
 * Java source. Each test applies plugins through the project helper and reads or changes the
 * BasePluginExtension. It then drives tasks with runTask and the after-evaluate step with
 * afterEvaluate. runTask skips task dependencies, so tests run any needed earlier task themselves.
 */
package ds2.gradle.plugins.base

import java.util.jar.JarFile
import org.gradle.api.JavaVersion
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BasePluginTest {

    /** A project in a temporary folder with the given plugins applied in order, and one main Java source. */
    private fun project(vararg ids: String): Project = ProjectBuilder.builder().build().also { project ->
        ids.forEach { project.pluginManager.apply(it) }
        // The source is written after the plugins are applied, and the srcJar and docJar tests
        // look for it in their jars.
        project.file("src/main/java/Hello.java").apply { parentFile.mkdirs() }.writeText("/** Hi. */ public class Hello {}")
    }

    private fun config(project: Project) = project.extensions.getByType(BasePluginExtension::class.java)

    /**
     * Expects archives under build/libs named after the project plus classifier, and returns entry
     * paths such as Hello.java at the jar root.
     */
    private fun jarEntries(project: Project, classifier: String) =
        JarFile(project.file("build/libs/${project.name}-$classifier.jar")).use { jar -> jar.entries().toList().map { it.name } }

    @Test
    fun applyAddsBaseConfigTasksAndCdiTest() {
        val tasks = listOf("checkJavaVersion", "srcJar", "docJar")
        val plain = project("ds2.base")
        assertTrue(plain.plugins.hasPlugin("base"))
        assertEquals(JavaVersion.VERSION_1_8, config(plain).javaVersion)
        assertTrue(config(plain).crashIfUnconfigured)
        // Without the java plugin, none of the three tasks may exist.
        tasks.forEach { assertNull(plain.tasks.findByName(it)) }
        // Both plugin orders are checked, so the tasks must appear whether java comes before or
        // after ds2.base.
        for (java in listOf(project("java", "ds2.base"), project("ds2.base", "java"))) {
            tasks.forEach { assertNotNull(java.tasks.findByName(it)) }
            assertNotNull(java.configurations.findByName("cdiTest"))
        }
    }

    @Test
    fun checkJavaVersionFailsOnlyForANewerJava() {
        fun check(version: JavaVersion) = project("java", "ds2.base").let {
            config(it).javaVersion = version
            runTask(it, "checkJavaVersion")
        }
        check(JavaVersion.VERSION_1_8)
        check(JavaVersion.current())
        // On Java 17, for example, this asks for 18, which must fail, while 1.8 and the running
        // version pass.
        val newer = JavaVersion.toVersion(JavaVersion.current().majorVersion.toInt() + 1)
        val error = assertThrows(IllegalStateException::class.java) { check(newer) }
        // The assertion depends on this exact message wording.
        assertTrue(error.message!!.contains("Java $newer required but ${JavaVersion.current()} found"))
    }

    @Test
    fun compileJavaDependsOnCheckJavaVersion() {
        val compileJava = project("java", "ds2.base").tasks.getByName("compileJava")
        assertTrue(compileJava.taskDependencies.getDependencies(compileJava).any { it.name == "checkJavaVersion" })
    }

    @Test
    fun afterEvaluateSetsJavaCompatibility() {
        val project = project("java", "ds2.base")
        config(project).javaVersion = JavaVersion.VERSION_11
        // ProjectBuilder never fires the after-evaluate step, so it is fired here before
        // compatibility is read.
        afterEvaluate(project)
        val java = project.extensions.getByType(JavaPluginExtension::class.java)
        assertEquals(JavaVersion.VERSION_11, java.sourceCompatibility)
        assertEquals(JavaVersion.VERSION_11, java.targetCompatibility)
    }

    @Test
    fun srcJarHoldsTheMainSources() {
        val project = project("java", "ds2.base")
        runTask(project, "srcJar")
        assertTrue("Hello.java" in jarEntries(project, "sources"))
    }

    @Test
    fun docJarHoldsTheJavadoc() {
        val project = project("java", "ds2.base")
        // runTask skips dependencies, so javadoc must run first to give docJar its output.
        runTask(project, "javadoc")
        runTask(project, "docJar")
        assertTrue("index.html" in jarEntries(project, "javadoc"))
    }
}
