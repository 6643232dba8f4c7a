package loaders

import datasource.SourceFactory

/**
 * SAM form of SourceFactory, so a lambda can supply byte sources.
 */
fun interface BaseSourceFactory : SourceFactory
