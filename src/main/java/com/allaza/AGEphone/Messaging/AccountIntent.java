/*
 * Empty Intent subtype that CommandAddAccountExecutedIntent extends.
 */
package com.allaza.AGEphone.Messaging;

import android.content.Intent;

public class AccountIntent extends Intent {}
