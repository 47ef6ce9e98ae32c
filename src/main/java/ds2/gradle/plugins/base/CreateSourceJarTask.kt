package ds2.gradle.plugins.base

import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.bundling.Jar

/**
 * A task to create a jar bundle of The sources used to build the artifact.
 * 
 */
open class CreateSourceJarTask : Jar() {

    init {
        dependsOn("classes")
        // The classifier gives archive names like name-version-sources.jar. Without a main source
        // set the jar is empty.
        archiveClassifier.set("sources")
        // bundle the java sources of the main source set, if there is one
        val mainSources = project.extensions.findByType(SourceSetContainer::class.java)?.findByName("main")
        mainSources?.let { from(it.allJava) }
        description = "bundles all the java sources into a jar file"
    }
}
