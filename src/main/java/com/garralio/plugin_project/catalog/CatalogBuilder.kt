/*
 * Parses a catalog file's data as JSON, YAML or TOML with Jackson and turns it into a single-level
 * map of string keys to string values. Each of the three public builders reads the data into a
 * nested map, passes it to the recursive flattener, and wraps the flat map together with the given
 * extension in a CatalogMap. The builders share no state, and each call creates its own
 * ObjectMapper.
 */
package com.garralio.plugin_project.catalog

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.toml.TomlFactory
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory

object CatalogBuilder {

    private fun flattenMap(
        map: Map<String, Any?>,
        outputMap: MutableMap<String, String>,
        parentKey: String = ""
    ) {
        for ((key, value) in map) {
            // Nested keys are joined with dots, so {"a":{"b":1}} gives "a.b"; if a flattened key
            // matches one written earlier, the later value overwrites it.
            val newKey = if (parentKey.isNotEmpty()) "$parentKey.$key" else key
            when (value) {
                is Map<*, *> -> {
                    @Suppress("UNCHECKED_CAST")
                    flattenMap(value as Map<String, Any?>, outputMap, newKey)
                }

                is List<*> -> {
                    // Lists are not expanded: [1, " x "] becomes "1,x", and any map inside a list
                    // is stored as its toString text.
                    outputMap[newKey] = value.joinToString(",") { it.toString().trim() }
                }

                is Number -> {
                    outputMap[newKey] = value.toString()
                }

                else -> {
                    // A null value falls into this branch and is stored as the text "null".
                    outputMap[newKey] = value.toString().trim()
                }
            }
        }
    }

    fun json(
        extension: CatalogProjectExtension,
        uri: CatalogProjectExtension.CatalogFile,
    ): CatalogMap {
        val objectMapper = ObjectMapper()
        // Registers any Jackson modules found on the classpath before the data is read.
        objectMapper.findAndRegisterModules()
        val inputMap: Map<String, Any> = objectMapper.readValue(
            uri.data,
            object : TypeReference<Map<String, Any>>() {})
        val rawCatalog = mutableMapOf<String, String>()
        flattenMap(inputMap, rawCatalog)
        return CatalogMap(extension, rawCatalog)
    }

    fun yaml(
        extension: CatalogProjectExtension,
        uri: CatalogProjectExtension.CatalogFile,
    ): CatalogMap {
        val objectMapper = ObjectMapper(YAMLFactory())
        objectMapper.findAndRegisterModules()
        val inputMap: Map<String, Any> = objectMapper.readValue(
            uri.data,
            object : TypeReference<Map<String, Any>>() {})
        val rawCatalog = mutableMapOf<String, String>()
        flattenMap(inputMap, rawCatalog)
        return CatalogMap(extension, rawCatalog)
    }

    fun toml(
        extension: CatalogProjectExtension,
        uri: CatalogProjectExtension.CatalogFile,
    ): CatalogMap {
        val objectMapper = ObjectMapper(TomlFactory())
        objectMapper.findAndRegisterModules()
        val inputMap: Map<String, Any> = objectMapper.readValue(
            uri.data,
            object : TypeReference<Map<String, Any>>() {})
        val rawCatalog = mutableMapOf<String, String>()
        flattenMap(inputMap, rawCatalog)
        return CatalogMap(extension, rawCatalog)
    }
}
