/*
 * Game activity that adds nothing of its own to BaseGameActivity.
 */
package com.zalnolix.memsquare.activities;

public class PauseActivity extends BaseGameActivity {
}
