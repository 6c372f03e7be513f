package com.ralmelio.iliad.newstandard.adapter;

/**
 * Adapter slot of fragment/MenuFragment. The fragment only declares a field of this type and
 * never creates or uses it, so the class carries no members.
 */
public class MyAdapter {
}
