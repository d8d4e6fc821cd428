/*
 * Checks that FunctionHelper's filter, VR and zoom settings reach the filter manager and the
 * renderer, and checks the zoom texture coordinates on their own. The Viewports shadow replaces
 * GLES20.glViewport and records each call as "x,y,w,h". drawnViewports draws one frame and returns
 * the last two records: the pass at the input size, then the screen pass. The renderer has to be
 * initialised and given surface and input sizes before any frame is drawn, and it is released at
 * the end. ParamsManager's isFrameChange has to be on while a setting changes the plain picture
 * and off once the setting is back to plain.
 */
package com.valdelix.baselibrary.egl.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.drawer.RenderManager;
import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.color.DisplayFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilterManagerTest.Viewports.class)
public class FilterManagerTest {
    /** Keeps the viewports the drawing sets. */
    @Implements(GLES20.class)
    public static class Viewports extends ShadowGLES20 {
        /**
         * The list is static and never cleared, so readers take only its tail.
         */
        static final List<String> set = new ArrayList<>();

        @Implementation
        protected static void glViewport(int x, int y, int w, int h) {
            set.add(x + "," + y + "," + w + "," + h);
        }
    }

    private final List<String> vr = new ArrayList<>();
    private final OnSwitchVRModeListener vrListener = new OnSwitchVRModeListener() {
        public void onOpen() { vr.add("open"); }
        public void onClose() { vr.add("close"); }
    };

    /** The last two viewports of a frame: the screen pass comes last. */
    private String drawnViewports() {
        // One zeroed direct buffer of 320 * 180 bytes serves as all three planes, since only the
        // viewports are checked.
        ByteBuffer plane = ByteBuffer.allocateDirect(320 * 180);
        RenderManager.getInstance().drawFrame(plane, plane, plane);
        return Viewports.set.subList(Viewports.set.size() - 2, Viewports.set.size()).toString();
    }

    @Test
    public void settingsSelectTheFilterAndTheSingleOrSplitDisplay() {
        FunctionHelper.setFilterType(FilterType.SKETCH);
        assertEquals(FilterType.SKETCH, FilterManager.getFilterGroup().getFilterType());
        assertTrue(ParamsManager.getInstance().isFrameChange());
        FunctionHelper.setFilterType(FilterType.SOURCE);
        assertFalse(ParamsManager.getInstance().isFrameChange());
        // SOURCE and NONE draw the picture unchanged, every other type has a shader of its own
        Set<String> shaders = new HashSet<>();
        for (FilterType type : FilterType.values()) {
            // Only SOURCE and NONE map to DisplayFilter.
            assertEquals(type == FilterType.SOURCE || type == FilterType.NONE, FilterManager.getFilter(type) instanceof DisplayFilter);
            shaders.add(FilterManager.fragmentShader(type));
        }
        // Only SOURCE and NONE share a fragment shader, so the set has one fewer entry than there
        // are types.
        assertEquals(FilterType.values().length - 1, shaders.size());

        RenderManager.getInstance().init();
        RenderManager.getInstance().onSurfaceChanged(800, 400);
        RenderManager.getInstance().onInputSizeChanged(320, 180);
        // The first pass runs at the 320x180 input, and the screen pass covers the whole 800x400
        // surface.
        assertEquals("[0,0,320,180, 0,0,800,400]", drawnViewports());
        FunctionHelper.switchVRMode(vrListener);
        // VR mode splits the 800x400 surface into two 400x400 halves side by side, at x 0 and at x
        // 400.
        assertEquals("[0,0,400,400, 400,0,400,400]", drawnViewports());
        FunctionHelper.switchVRMode(vrListener);
        // Two switches must report open and then close.
        assertEquals("[open, close]", vr.toString());
        RenderManager.getInstance().release();
    }

    @Test
    public void zoomShowsAWindowOfOneOverTheScaleKeptInsideThePicture() {
        FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, 2f);
        assertTrue(ParamsManager.getInstance().isFrameChange());
        FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, 1f);
        assertFalse(ParamsManager.getInstance().isFrameChange());
        float[] centre = {0.25f, 0.25f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f, 0.75f};
        // A scale of 2 gives a window half the picture wide. CENTER_INVARIANT ignores the 0.3
        // offset and centres the window, giving 0.25 to 0.75 on both axes.
        assertArrayEquals(centre, AFilterGroup.zoomTexCoords(Zoom.CENTER_INVARIANT, 2f, 0.3f, 0f), 1e-6f);
        // CENTER_VARIABLE moves the half-wide window by the x offset of 0.1, so u runs from 0.35
        // to 0.85.
        assertArrayEquals(new float[]{0.35f, 0.25f, 0.35f, 0.75f, 0.85f, 0.25f, 0.85f, 0.75f},
                AFilterGroup.zoomTexCoords(Zoom.CENTER_VARIABLE, 2f, 0.1f, 0f), 1e-6f);
        // Offsets of 0.4 and -0.4 would give u from 0.65 to 1.15 and v from -0.15 to 0.35, so the
        // window is pushed back inside: u from 0.5 to 1 and v from 0 to 0.5.
        assertArrayEquals(new float[]{0.5f, 0f, 0.5f, 0.5f, 1f, 0f, 1f, 0.5f},
                AFilterGroup.zoomTexCoords(Zoom.CENTER_VARIABLE, 2f, 0.4f, -0.4f), 1e-6f);
    }
}
