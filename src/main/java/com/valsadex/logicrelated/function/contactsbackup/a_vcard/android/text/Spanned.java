package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text;

/**
 * The text that InputFilter.filter receives as its current content. Only its chars are read.
 */
public interface Spanned extends CharSequence
{
}
