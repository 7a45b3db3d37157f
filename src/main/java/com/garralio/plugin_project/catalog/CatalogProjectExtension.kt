package com.garralio.plugin_project.catalog

class CatalogProjectExtension {

    /**
     * A catalog's text, as read from its file.
     */
    class CatalogFile(val data: String)
}
