package com.alex.assistant.speech

import android.content.Intent
import android.speech.RecognitionService
import android.speech.SpeechRecognizer

/**
 * Заглушка RecognitionService.
 *
 * Этот класс НЕ выполняет распознавание — на любой запрос он отвечает ошибкой клиента.
 */
class AlexRecognitionService : RecognitionService() {

    /**
     * Every callback, including cancel and stop, answers ERROR_CLIENT, so clients never receive
     * results. With a null listener nothing is reported.
     */
    override fun onStartListening(recognizerIntent: Intent?, listener: Callback?) {
        listener?.error(SpeechRecognizer.ERROR_CLIENT)
    }

    override fun onCancel(listener: Callback?) {
        listener?.error(SpeechRecognizer.ERROR_CLIENT)
    }

    override fun onStopListening(listener: Callback?) {
        listener?.error(SpeechRecognizer.ERROR_CLIENT)
    }
}
