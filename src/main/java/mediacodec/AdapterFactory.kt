/*
 * Declares createCodec, which builds an AsyncCodecAdapter from an AdapterConfig.
 */
package mediacodec

interface AdapterFactory {
    fun createCodec(config: AdapterConfig): AsyncCodecAdapter
}
