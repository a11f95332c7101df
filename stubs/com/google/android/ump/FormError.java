// Stand-in for the Google User Messaging Platform (com.google.android.ump), which is not served: consent is never required.
package com.google.android.ump;

public class FormError {
}
