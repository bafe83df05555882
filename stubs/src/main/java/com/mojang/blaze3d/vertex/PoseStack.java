package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class PoseStack {
    /**
     * Only the position matrix is kept; the game's poses also carry normals.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>(java.util.List.of(new Matrix4f()));

    /** pushPose */
    public void m_85836_() {
        stack.push(new Matrix4f(stack.peek()));
    }

    /** popPose */
    public void m_85849_() {
        stack.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    /** mulPoseMatrix */
    public void m_252931_(Matrix4f matrix) {
        stack.peek().mul(matrix);
    }

    /** Where the current pose puts the point x,y (drawn depth is ignored). */
    public Vector3f apply(float x, float y) {
        return stack.peek().transformPosition(new Vector3f(x, y, 0));
    }

    /** The current horizontal scale, for sizes. */
    public float scaleX() {
        return stack.peek().m00();
    }

    public float scaleY() {
        return stack.peek().m11();
    }
}
