/*
 * Package-private row holder with a single public TextView.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.widget.TextView;

class ViewHolder {
    public TextView world;
}
