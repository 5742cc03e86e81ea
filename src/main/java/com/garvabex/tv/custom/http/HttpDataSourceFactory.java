package com.garvabex.tv.custom.http;

import com.google.android.exoplayer2.k.g;

/**
 * Makes the data sources that read HTTP streams; the players hand it to the library's default
 * data-source factory.
 */
public interface HttpDataSourceFactory extends g.a_2 {
}
