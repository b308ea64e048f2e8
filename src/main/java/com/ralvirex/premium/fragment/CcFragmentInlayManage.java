/*
 * Card flow inlay type that adds nothing to its base class.
 */
package com.ralvirex.premium.fragment;

public class CcFragmentInlayManage extends CcFragmentInlay {
}
