/*
 * Draws the GL texture registered under streamId through two rotated render pipelines, back and
 * front, which differ only in node tag and texture-coordinate order. Only one of the two layers is
 * visible, chosen by backFirst. Callers set setBackFirst and setTexCoords, call buildScenes once,
 * then call drawFrame for each frame and getPixels to read the frame back; applyBackFirst switches
 * the visible layer later. drawFrame renders under frameLock, and destroy frees the stream
 * texture, the scene context and the root layer.
 */
package com.alvevel.phonics.rtc.aicamera;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import app.gl.core.GlContext;
import app.gl.core.GlTexture;
import app.gl.core.SceneContext;
import app.gl.core.ShaderPass;
import app.gl.core.ShaderProgram;
import app.render.engine.scene.base.SceneBase;
import app.render.engine.scene.node.ImageNode;
import app.render.engine.scene.node.RenderPipeline;
import lib.resource.asset.core.preload.AssetLoader;

public class AiCameraRenderer extends SceneBase {

    private RenderPipeline backScene;
    private RenderPipeline frontScene;
    private boolean backFirst;
    private float angle = -100;

    /**
     * Read only inside buildScene, so a new array affects only scenes built after it is set.
     */
    private float[] texCoords = new float[]{0, 1, 1, 0};

    private String streamId;

    public AiCameraRenderer(SceneContext sceneContext, String streamId) {
        super(sceneContext.getWidth(), sceneContext.getHeight());
        this.streamId = streamId;
        this.sceneContext = sceneContext;
    }


    private RenderPipeline buildScene(boolean isBack) {
        GlContext glContext = GlContext.getInstance();
        int back_scene_width = width;
        int back_scene_height = height;
        // Example with a 720x1280 scene: size_diff is 560, left is -280 and top is 280. That gives
        // the rect (-280, 280, 1000, 1000), which is 1280 wide, 720 tall and centred on (360,
        // 640).
        int size_diff = back_scene_height - back_scene_width;
        int left = -size_diff / 2;
        int top = size_diff / 2;
        // scene rect with width and height swapped, centred on the scene
        RectF back_rect = computeRotatedRect(new Rect(left, top, left + back_scene_height, top + back_scene_width), angle);

        RenderPipeline scene = RenderPipeline.create(new Rect(0, 0, back_scene_width, back_scene_height), back_rect, angle);

        String back_scene_tag = isBack ? "VIDEO_RECORD_BACK" : "VIDEO_RECORD_FRONT";
        RectF scene_rect = scene.mapRect(new Rect(0, 0, back_scene_width, back_scene_height));
        // The back node swaps both coordinate pairs and the front node only the second pair. With
        // the default {0, 1, 1, 0}, the back node gets {1, 0, 0, 1} and the front node gets {0, 1,
        // 0, 1}.
        ImageNode imageNode = new ImageNode(back_scene_tag, scene_rect, angle, isBack ? new float[]{texCoords[1], texCoords[0], texCoords[3], texCoords[2]} : new float[]{texCoords[0], texCoords[1], texCoords[3], texCoords[2]});
        scene.addNode(imageNode);
        String fragmentShaderContent = AssetLoader.readAsset("scenes/shader/video_play_frag_def.glsl");
        String verticeShaderContent = AssetLoader.readAsset("scenes/shader/video_play_vert.glsl");
        ShaderProgram shaderProgram = new ShaderProgram(verticeShaderContent, fragmentShaderContent);
        scene.setShaderProgram(shaderProgram);
        scene.prepare();
        int texture_id = glContext.getTextureId(streamId);
        ShaderPass shaderPass = new ShaderPass(texture_id);
        scene.setShaderPass(shaderPass);
        scene.setRotation((float) (-Math.PI / 2));
        scene.build();
        return scene;
    }

    /**
     * Null or empty ids are skipped. Otherwise the texture is released if present and the id is
     * removed from GlContext in either case, and any exception is only logged.
     */
    private void releaseTexture(String id) {
        try {
            if (!TextUtils.isEmpty(id)) {
                GlTexture texture = GlContext.getInstance().getTexture(id);
                if (texture != null) {
                    texture.release();
                }
                GlContext.getInstance().removeTexture(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {

    }

    @Override
    public void destroy() {
        try {
            super.destroy();
            pixels = null;
            releaseTexture(streamId);
            sceneContext.releaseTextures();
            sceneContext.releaseBuffers();
            sceneContext.release();
            rootLayer.removeAllLayers();
            rootLayer.releaseTextures();

            rootLayer.releaseShaders();
            rootLayer.release();
            // Both references are nulled after their resources are freed, so destroy has to be the
            // last call made on this renderer.
            rootLayer = null;
            sceneContext = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Viewport and output size are reset on every frame before clearing. The root layer is then
     * updated before it is rendered, and the buffers are swapped while the lock is still held.
     */
    public void drawFrame() {
        frameLock.lock();
        sceneContext.setViewport(this.width, this.height);
        sceneContext.setOutputSize(this.width, this.height);
        sceneContext.clear();

        rootLayer.update(sceneContext);
        rootLayer.render(sceneContext);
        sceneContext.swapBuffers();
        frameLock.unlock();
    }

    private int[] pixels;

    /**
     * The buffer is allocated once at width * height ints (921,600 for 720x1280) and then reused,
     * so every call overwrites and returns the same array.
     */
    public int[] getPixels() {
        if (pixels == null) {
            pixels = new int[width * height];
        }
        sceneContext.readPixels(pixels);
        return pixels;
    }

    /**
     * Must run after setBackFirst and setTexCoords, because both pipelines read those fields while
     * they are built. The frame buffer is created, bound and attached to the root render target
     * last, after layout and prepare.
     */
    public void buildScenes() {
        sceneContext.setViewport(this.width, this.height);
        sceneContext.setOutputSize(width, height);
        rootLayer.setBackgroundColor(255, 255, 255);
        backScene = buildScene(true);
        frontScene = buildScene(false);
        rootLayer.addLayer(backScene.getLayer());
        rootLayer.addLayer(frontScene.getLayer());

        if (backFirst) {
            backScene.getLayer().setVisible(true);
            frontScene.getLayer().setVisible(false);
        } else {
            backScene.getLayer().setVisible(false);
            frontScene.getLayer().setVisible(true);
        }

        rootLayer.layout();
        rootLayer.prepare();

        frameBuffer.create();
        frameBuffer.bind();
        rootLayer.getRenderTarget().attachFrameBuffer(frameBuffer);
    }

    public void setBackFirst(boolean isBackFirst) {
        this.backFirst = isBackFirst;
    }

    public void setTexCoords(float[] texCoords) {
        this.texCoords = texCoords;
    }

    /**
     * Unlike setBackFirst, this changes the live layers, so buildScenes must have run first.
     */
    public void applyBackFirst(boolean backFirst) {
        this.backFirst = backFirst;
        if (backFirst) {
            backScene.getLayer().setVisible(true);
            frontScene.getLayer().setVisible(false);
        } else {
            backScene.getLayer().setVisible(false);
            frontScene.getLayer().setVisible(true);
        }
    }
}
