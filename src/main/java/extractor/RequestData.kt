/*
 * A marker interface with no members, passed to PlatformViewHandler's sample calls.
 */
package extractor

interface RequestData
