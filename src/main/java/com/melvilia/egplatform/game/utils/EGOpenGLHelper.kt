package com.melvilia.egplatform.game.utils

import android.opengl.GLES20
import android.util.Log
import android.util.Size

/**
 * OpenGL ES 2.0 helpers for the GL games. Every call must run on the GL thread with a current
 * context.
 */
class EGOpenGLHelper {

    /**
     * Compiles both shaders and links them into a program. Returns the program handle, or 0 when
     * a shader fails to compile or the program fails to link (the GL log is written to Logcat).
     */
    fun createProgram(vertexShaderCode: String, fragmentShaderCode: String): Int {
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        if (vertexShader == 0) return 0
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader)
            return 0
        }

        val program = GLES20.glCreateProgram()
        if (program == 0) {
            Log.e("EGPLATFORM", "glCreateProgram failed")
            return 0
        }
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)

        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        // The shaders stay attached to the linked program, so they can be flagged for deletion.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        if (linkStatus[0] == 0) {
            Log.e("EGPLATFORM", "Error linking program: ${GLES20.glGetProgramInfoLog(program)}")
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    private fun loadShader(type: Int, shaderCode: String): Int {
        val shader = GLES20.glCreateShader(type)
        if (shader == 0) {
            Log.e("EGPLATFORM", "glCreateShader failed")
            return 0
        }
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)

        val compileStatus = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
        if (compileStatus[0] == 0) {
            Log.e("EGPLATFORM", "Error compiling shader: ${GLES20.glGetShaderInfoLog(shader)}")
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    /**
     * Maps a rectangle given in screen pixels (x, y = its centre, y growing downward, as
     * EGTextureObj.position) to normalized device coordinates. Returns four x, y, z vertices (12
     * floats) in triangle-fan order top-left, bottom-left, bottom-right, top-right, matching the
     * texture coordinates (0,0) (0,1) (1,1) (1,0) of the caller.
     * For example, on a 1000 x 2000 screen a 500 x 1000 rectangle centred at (500, 1000) gives
     * -0.5,0.5 / -0.5,-0.5 / 0.5,-0.5 / 0.5,0.5.
     */
    fun getTextureVertices(screenSize: Size, x: Float, y: Float, width: Float, height: Float): FloatArray {
        val screenW = screenSize.width.toFloat()
        val screenH = screenSize.height.toFloat()

        val left = (x - width * 0.5f) / screenW * 2f - 1f
        val right = (x + width * 0.5f) / screenW * 2f - 1f
        val top = 1f - (y - height * 0.5f) / screenH * 2f
        val bottom = 1f - (y + height * 0.5f) / screenH * 2f

        return floatArrayOf(
            left, top, 0f,
            left, bottom, 0f,
            right, bottom, 0f,
            right, top, 0f
        )
    }
}
