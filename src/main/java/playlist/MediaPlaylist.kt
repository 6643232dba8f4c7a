/*
 * A marker interface with no members for media playlists.
 */
package playlist

interface MediaPlaylist
