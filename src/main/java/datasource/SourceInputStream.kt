/*
 * A member-less interface, the stream type that ResponseParser.parse takes.
 */
package datasource

interface SourceInputStream
