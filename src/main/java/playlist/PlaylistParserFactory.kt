package playlist

import loading.ResponseParser

interface PlaylistParserFactory {
    fun createMediaSource(multivariant: MultivariantPlaylist, previous: MediaPlaylist?): ResponseParser

    fun copyMediaSource(): ResponseParser
}
