/*
 * Checks that CatalogBuilder turns JSON, YAML and TOML catalog text into a CatalogMap of dotted
 * keys to string values, linked to the given extension. Each test builds a catalog from inline
 * text and compares the whole map or single entries.
 */
package com.garralio.plugin_project.catalog

import com.fasterxml.jackson.core.JsonProcessingException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class CatalogBuilderTest {

    private val extension = CatalogProjectExtension()

    private fun file(text: String) = CatalogProjectExtension.CatalogFile(text)

    @Test
    fun jsonCatalog() {
        val catalog = CatalogBuilder.json(extension, file("""{"versions": {"kotlin": "2.2.21"}}"""))
        assertEquals(mapOf("versions.kotlin" to "2.2.21"), catalog)
        assertSame(extension, catalog.extension)
    }

    @Test
    fun yamlCatalog() {
        // A YAML key with no value still gets an entry, holding the text "null".
        val catalog = CatalogBuilder.yaml(extension, file("versions:\n  kotlin: 2.2.21\n  ksp:\n"))
        assertEquals(mapOf("versions.kotlin" to "2.2.21", "versions.ksp" to "null"), catalog)
    }

    @Test
    fun tomlCatalog() {
        val catalog = CatalogBuilder.toml(extension, file("[versions]\nkotlin = \"2.2.21\"\n"))
        assertEquals(mapOf("versions.kotlin" to "2.2.21"), catalog)
    }

    @Test
    fun flatteningRules() {
        val catalog = CatalogBuilder.json(
            extension,
            file("""{"a.b": "x", "a": {"b": "y"}, "list": [" p ", {"q": 1}], "n": 1.50, "s": " t "}""")
        )
        // The literal key "a.b" and the nested a/b path both flatten to "a.b". Only the nested
        // value survives, so the map has four keys, not five.
        assertEquals("y", catalog["a.b"])
        // List items are trimmed and joined with commas, and a map item shows as {q=1}.
        assertEquals("p,{q=1}", catalog["list"])
        // 1.50 comes back as "1.5", so numbers are not kept as written.
        assertEquals("1.5", catalog["n"])
        assertEquals("t", catalog["s"])
        assertEquals(4, catalog.size)
    }

    @Test
    fun malformedInputThrows() {
        // A TOML parse error surfaces as Jackson's JsonProcessingException.
        assertThrows<JsonProcessingException> { CatalogBuilder.toml(extension, file("[versions\nkotlin =")) }
    }
}
