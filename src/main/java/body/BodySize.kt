/*
 * Tracks a body's position and total size; the total size is readable only while the body is not
 * chunked.
 */
package body

class BodySize(var position: Long = 0,
                         totalSize: Long = 0,
                         var chunked: Boolean = false) {

    private var totalSize: Long

    fun getTotalSize(): Long {
        check(!chunked) { "Chunked can not get totalSize!" }
        return totalSize
    }

    init {
        this.totalSize = totalSize
    }
}
