/* Stand-in for Mojang's PoseStack: a stack of 2D translate/scale transforms (z is ignored). */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {

    /** One pose: screen position = translate + scale * local position. */
    private record Pose(float tx, float ty, float sx, float sy) {}

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(0, 0, 1, 1));
    }

    /** pushPose */
    public void m_85836_() { stack.push(stack.peek()); }

    /** popPose */
    public void m_85849_() { stack.pop(); }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx + x * p.sx, p.ty + y * p.sy, p.sx, p.sy));
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx, p.ty, p.sx * x, p.sy * y));
    }

    /** Stand-in: the screen x of a local x. */
    public int screenX(float x) { return Math.round(stack.peek().tx + x * stack.peek().sx); }

    /** Stand-in: the screen y of a local y. */
    public int screenY(float y) { return Math.round(stack.peek().ty + y * stack.peek().sy); }
}
