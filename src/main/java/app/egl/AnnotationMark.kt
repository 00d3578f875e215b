package app.egl

/** Something drawn between begin() (make current) and end() (swap/present). */
interface AnnotationMark {
    fun begin()
    fun end()
}
