package com.eltalix.polaremoticon;

import android.inputmethodservice.InputMethodService;

/**
 * The app's keyboard, registered in the manifest as an input method so that the system lists it
 * and the keyboard tutorial can find it among the enabled ones.
 */
public class SoftKeyboard extends InputMethodService {
}
