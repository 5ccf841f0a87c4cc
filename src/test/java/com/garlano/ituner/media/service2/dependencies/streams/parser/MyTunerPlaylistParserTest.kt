/*
 * Serves two playlists from an in-process HttpServer on a free local port, then checks how
 * MyTunerPlaylistParser classifies each URL. A playlist should come back as a success, with direct
 * streams and nested playlists resolved against the server's base URL. A plain stream URL should
 * come back as skipped, with the URL passed through unchanged.
 */
package com.garlano.ituner.media.service2.dependencies.streams.parser

import android.app.Application
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyTunerPlaylistParserTest {

    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, so base is built only after start() from the
        // port actually bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // File1 is a path without a host, so the parser has to resolve it against the playlist's
        // URL.
        serve("/radio.pls", "audio/x-scpls", "[playlist]\nNumberOfEntries=1\nFile1=/live.mp3\nTitle1=Live\n")
        // The M3U mixes a stream with a nested PLS, separated by a blank line; the parser must
        // sort them into directStreams and playlistStreams.
        serve("/radio.m3u", "audio/x-mpegurl", "#EXTM3U\n#EXTINF:-1,Live\nlive.mp3\n\nmore.pls\n")
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    private fun serve(path: String, type: String, body: String) = server.createContext(path) { exchange ->
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        // The declared length equals the byte count, so the client reads exactly the body.
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @Test
    fun resolvesPlaylistsAndPassesDirectStreamsOn() {
        val parser = MyTunerPlaylistParser()

        val pls = parser.parsePlaylist("$base/radio.pls")
        assertEquals(ParseResult.RESULT_SUCCESS, pls.resultType)
        assertEquals(listOf("$base/live.mp3"), pls.directStreams)

        val m3u = parser.parsePlaylist("$base/radio.m3u")
        assertEquals(ParseResult.RESULT_SUCCESS, m3u.resultType)
        assertEquals(listOf("$base/live.mp3"), m3u.directStreams)
        assertEquals(listOf("$base/more.pls"), m3u.playlistStreams)

        // No context is registered for /live.mp3, and the parser treats it as a stream rather than
        // a playlist.
        val direct = parser.parsePlaylist("$base/live.mp3")
        assertEquals(ParseResult.RESULT_SKIPPED, direct.resultType)
        assertEquals("$base/live.mp3", direct.skippedStream)
    }
}
