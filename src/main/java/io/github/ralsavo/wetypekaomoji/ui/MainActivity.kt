/*
 * Sets MainScreen as the activity's content when it is created, wrapped in a Material 3 theme
 * whose colors come from dynamicLightColorSchemeOrFallback for this activity.
 */
package io.github.ralsavo.wetypekaomoji.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MaterialTheme(
                colorScheme = dynamicLightColorSchemeOrFallback(this)
            ) {
                MainScreen()
            }
        }
    }
}
