package com.alex.assistant.tile

import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import com.alex.assistant.AssistantSetupActivity

/**
 * Quick Settings Tile, открывающая экран настройки Alex с диагностикой.
 *
 * Добавьте плитку в шторку уведомлений через редактирование Quick Settings.
 */
class AlexQuickSettingsTileService : TileService() {

    override fun onStartListening() {
        super.onStartListening()
        // qsTile can be null while the tile is not bound; then nothing is updated.
        qsTile?.let {
            it.state = Tile.STATE_ACTIVE
            it.label = "Alex"
            it.subtitle = "Голосовой ассистент"
            it.updateTile()
        }
    }

    override fun onClick() {
        super.onClick()
        val intent = Intent(this, AssistantSetupActivity::class.java).apply {
            // Required because the activity is started from a service context, not from an
            // activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(AssistantSetupActivity.EXTRA_OPEN_DIAGNOSTICS, true)
        }
        // Also collapses the notification shade after launching.
        startActivityAndCollapse(intent)
    }
}
