/*
 * A marker interface with no members.
 */
package transport

interface TrackIdSource
