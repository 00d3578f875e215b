package app.gl.core;

/** A vertex and fragment shader pair of a scene. */
public class ShaderProgram {
    private final String vertexSource;
    private final String fragmentSource;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public String getVertexSource() {
        return vertexSource;
    }

    public String getFragmentSource() {
        return fragmentSource;
    }
}
