/*
 * Builds a GL20 as a java.lang.reflect.Proxy whose single handler answers every call by its name
 * and return type. This lets libGDX create textures, buffers and shaders without a real context.
 */
package com.peldevia;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device's GLES 2.0 (Robolectric has none): calls do nothing, objects get fresh
 * ids, shaders compile and link with no active uniforms or attributes.
 */
final class GlStandIn {
    private GlStandIn() {}

    static GL20 create() {
        // Shared by all calls on one proxy, so each glGen or glCreate call returns the next
        // number, starting at 1 and never 0.
        AtomicInteger ids = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if (name.matches("glGet(Shaderiv|Programiv|Integerv)") && args[args.length - 1] instanceof IntBuffer) {
                int pname = (Integer) args[args.length - 2];
                IntBuffer out = (IntBuffer) args[args.length - 1];
                // Writes at the buffer's position without moving it. It writes 0 for the active
                // uniform and attribute counts, 4096 for any other glGetIntegerv query, and 1
                // otherwise, so compile and link status read as success.
                out.put(out.position(), pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : name.equals("glGetIntegerv") ? 4096 : 1);
                return null;
            }
            if (type == int.class) {
                if (name.startsWith("glGen") || name.startsWith("glCreate")) return ids.incrementAndGet();
                return name.equals("glCheckFramebufferStatus") ? GL20.GL_FRAMEBUFFER_COMPLETE : 0;
            }
            if (type == String.class) return name.equals("toString") ? "GlStandIn" : "";
            // Object.equals is true only for the proxy itself; every other boolean call gets
            // false.
            if (type == boolean.class) return name.equals("equals") && proxy == args[0];
            // Void and object returns get null.
            return null;
        });
    }
}
