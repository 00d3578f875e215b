/*
 * Builds a ReportProperty from page, block and element ids through chained setters, each of which
 * returns the same builder; build copies the three ids into a new ReportProperty.
 */
package network.tracking

import app.report.property.ReportProperty

class SpmInfoBuilders {

    companion object

    class SpmInfoBuilder {

        /**
         * Any id that is not set before build stays an empty string.
         */
        private var pageId: String = ""
        private var blockId: String = ""
        private var elementId: String = ""

        fun setPageId(pageId: String): SpmInfoBuilder {
            this.pageId = pageId
            return this
        }

        fun setBlockId(blockId: String): SpmInfoBuilder {
            this.blockId = blockId
            return this
        }

        fun setElementId(elementId: String): SpmInfoBuilder {
            this.elementId = elementId
            return this
        }

        fun build(): ReportProperty {
            return ReportProperty().apply {
                pageId = this@SpmInfoBuilder.pageId
                blockId = this@SpmInfoBuilder.blockId
                elementId = this@SpmInfoBuilder.elementId
            }

        }
    }

}
