/*
 * Shows one Compose screen with a title, a status line and two buttons, each opening another
 * activity through an explicit Intent. The screen keeps no state of its own, and the only control
 * flow is the two click handlers.
 */
package com.alex.assistant

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alex.assistant.ui.theme.AlexTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setContent installs the Compose tree as the activity's view, and AlexTheme wraps it so
        // MaterialTheme.typography below resolves to that theme's text styles.
        setContent {
            AlexTheme {
                // spacedBy(16.dp, CenterVertically) leaves 16dp between the four children and
                // centres the whole group vertically inside the 24dp-padded screen.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(
                        16.dp,
                        Alignment.CenterVertically
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Alex",
                        style = MaterialTheme.typography.displaySmall,
                        fontWeight = FontWeight.Bold
                    )

                    Text(
                        text = "Этап 0: проверка системного ассистента",
                        style = MaterialTheme.typography.bodyLarge
                    )

                    // Inside this lambda an unqualified this would resolve to the Column's scope
                    // receiver, so this@MainActivity is needed to pass the activity as the
                    // Intent's Context.
                    Button(
                        onClick = {
                            startActivity(
                                Intent(
                                    this@MainActivity,
                                    AssistantSetupActivity::class.java
                                )
                            )
                        }
                    ) {
                        Text("Подключить Alex как ассистент")
                    }

                    // Uses the same explicit-Intent pattern as the button above, but targets
                    // AssistantSettingsActivity.
                    Button(
                        onClick = {
                            startActivity(
                                Intent(
                                    this@MainActivity,
                                    AssistantSettingsActivity::class.java
                                )
                            )
                        }
                    ) {
                        Text("Открыть текущие настройки ассистента")
                    }
                }
            }
        }
    }
}
