/*
 * Creates response parsers, either from a multivariant playlist and an optional previous playlist,
 * or without them.
 */
package playlist

import loading.ResponseParser

interface PlaylistParserFactory {
    fun createPlaylistParser(multivariant: MultivariantPlaylist, previous: MediaPlaylist?): ResponseParser

    fun createPlaylistParser(): ResponseParser
}
