package com.welvetro.hippo_10.adapter;

/**
 * The editor's field type for its model dropdown (the editor's inner DropdownAdapter serves it).
 */
public class DropdownAdapterList {
}
