package com.garralio.plugin_project.catalog

/**
 * The flattened catalog: dotted keys to their string values.
 */
class CatalogMap(
    val extension: CatalogProjectExtension,
    entries: Map<String, String>,
) : Map<String, String> by entries
