// Stand-in for the youth Banner carousel: the page change animations; only the plain one is known.
package com.youth.banner;

public class Transformer {
	public static final int Default = 0;
}
