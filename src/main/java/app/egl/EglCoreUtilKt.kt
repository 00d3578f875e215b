/*
 * Brackets a block with begin() and end(); if the block throws, end() is skipped.
 */
package app.egl

inline fun AnnotationMark.runWithEglCore(block: () -> Unit) {
    this.begin()
    block()
    this.end()
}
