// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: there are no extractors here.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
