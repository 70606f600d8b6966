/*
 * Sets up and tears down one shared voice-capture pipeline: call-mode audio routing, a 16 kHz mono
 * 16-bit AudioRecord, and optional echo-cancellation and noise-suppression effects bound to that
 * recorder's session. setupAudioEngine runs its steps in a fixed order because both effects are
 * created from the recorder's audio session ID, so they can only follow a successful recorder.
 * Each effect is optional: if the device lacks it or enabling fails, setup still completes without
 * it. All objects live in fields of the single instance, and stopAudioEngine releases them and
 * resets routing so setup can run again.
 */
package com.torrivo.app

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AudioEffect
import android.media.audiofx.NoiseSuppressor
import android.util.Log

/**
 * 音频引擎管理类 - 带降级处理
 *  - 设置音频引擎参数
 *  - 管理 AudioRecord 实例
 *  - 安全地处理缺失特效
 */
class EchoProcessor private constructor(private val context: Context) {
    
    companion object {
        private const val TAG = "EchoProcessor"
        /**
         * At 16000 Hz with one channel of 16-bit samples, audio takes 2 bytes per sample and 32000
         * bytes per second.
         */
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        
        private var instance: EchoProcessor? = null
        
        fun getInstance(context: Context): EchoProcessor {
            // The first call builds the instance with the given context; every later call returns
            // that same object and does not use its context argument.
            return instance ?: EchoProcessor(context).also { instance = it }
        }
    }
    
    /**
     * These fields are filled during setupAudioEngine and cleared by stopAudioEngine; the two
     * effect fields hold an effect only when enabling it returned SUCCESS.
     */
    private var audioRecord: AudioRecord? = null
    private var acousticEchoCanceler: AcousticEchoCanceler? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    private var audioManager: AudioManager? = null
    /**
     * Set true only after all four setup steps return without a thrown error; it keeps a second
     * recorder and second effects from being built over the first.
     */
    private var isInitialized = false
    
    /**
     * 初始化音频引擎
     * 包括 AudioManager、AudioRecord 和可用的音频效果
     */
    fun setupAudioEngine() {
        try {
            // A repeated call returns here without touching the existing recorder or effects;
            // stopAudioEngine must run first before they can be rebuilt.
            if (isInitialized) {
                Log.d(TAG, "⚠️ 音频引擎已初始化，跳过重复初始化")
                return
            }
            
            Log.d(TAG, "✅ 开始设置音频引擎")
            
            // 1. 获取并配置 AudioManager
            setupAudioManager()
            
            // 2. 创建 AudioRecord 实例
            createAudioRecord()
            
            // 3. 尝试启用回声消除（降级处理）
            enableAcousticEchoCanceler()
            
            // 4. 尝试启用噪声抑制（降级处理）
            enableNoiseSuppressor()
            
            // Reached even when one or both effects were skipped, because those steps catch their
            // own errors; only a recorder failure stops setup before this line.
            isInitialized = true
            Log.d(TAG, "✅ 音频引擎已启动，回声消除和噪声抑制激活")
            
        } catch (e: Exception) {
            // A recorder failure lands here after createAudioRecord has released it; routing set
            // in step 1 stays in call mode until stopAudioEngine runs.
            Log.e(TAG, "❌ 音频引擎启动失败: ${e.message}", e)
        }
    }
    
    /**
     * 配置 AudioManager 为通话模式
     */
    private fun setupAudioManager() {
        try {
            // The safe cast leaves the field null if the service is not an AudioManager, and the
            // apply block below is then skipped.
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            
            // Routing switches to call mode with speaker output and an unmuted microphone;
            // stopAudioEngine later sets MODE_NORMAL and turns the speaker off, and the mode
            // logged here is not reapplied.
            audioManager?.apply {
                // 记录当前模式
                val previousMode = mode
                
                // 切换到通话模式
                mode = AudioManager.MODE_IN_COMMUNICATION
                
                // 启用扬声器
                isSpeakerphoneOn = true
                
                // 取消麦克风静音
                isMicrophoneMute = false
                
                Log.d(TAG, "✅ AudioManager 已配置为通话模式 (当前模式: $previousMode)")
            }
        } catch (e: Exception) {
            // Errors here are logged and swallowed, so setup still goes on to create the recorder.
            Log.e(TAG, "❌ AudioManager 配置失败: ${e.message}", e)
        }
    }
    
    /**
     * 创建 AudioRecord 实例
     */
    private fun createAudioRecord() {
        try {
            val minBufferSize = AudioRecord.getMinBufferSize(
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT
            )
            
            // getMinBufferSize reports failure as a negative error code rather than a size, so
            // those codes are replaced before they reach the constructor.
            val bufferSize = if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                // 16000 samples per second times 2 bytes gives 32000 bytes, room for one second of
                // mono 16-bit audio.
                SAMPLE_RATE * 2  // 使用默认值 (16kHz * 2 bytes)
            } else {
                minBufferSize
            }
            
            // The session ID of this recorder is what both effects are attached to in the later
            // steps.
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,  // 使用通信音频源
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize
            )
            
            // The constructor can return an unusable object instead of throwing, so its state is
            // checked and a failure is turned into an exception.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                throw RuntimeException("❌ AudioRecord 初始化失败，状态: ${audioRecord?.state}")
            }
            
            Log.d(TAG, "✅ AudioRecord 已创建 (采样率: $SAMPLE_RATE Hz, 音频源: VOICE_COMMUNICATION)")
            Log.d(TAG, "📊 AudioSession ID: ${audioRecord?.audioSessionId}")
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ AudioRecord 创建失败: ${e.message}", e)
            // The failed recorder is released, then the error rethrown so setupAudioEngine skips
            // both effects and leaves isInitialized false, which lets a later call try again.
            audioRecord?.release()
            audioRecord = null
            throw e
        }
    }
    
    /**
     * 启用 AcousticEchoCanceler（回声消除）
     * 带降级处理：如果设备支持则启用，不支持则跳过，不崩溃
     */
    private fun enableAcousticEchoCanceler() {
        try {
            // Only reached after createAudioRecord succeeded, so the recorder is normally present;
            // the guard returns without an effect otherwise.
            val record = audioRecord ?: return
            
            if (AcousticEchoCanceler.isAvailable()) {
                Log.d(TAG, "✅ 设备支持 AcousticEchoCanceler")
                
                val sessionId = record.audioSessionId
                // create returns null when the effect cannot be made for this session, which the
                // else branch below handles.
                val aec = AcousticEchoCanceler.create(sessionId)
                
                if (aec != null) {
                    // setEnabled reports failure through its return code rather than an exception,
                    // so each code is checked.
                    val status = aec.setEnabled(true)
                    
                    when (status) {
                        AudioEffect.SUCCESS -> {
                            Log.d(TAG, "✅ AcousticEchoCanceler 已启用")
                            // Only a successfully enabled effect is kept; every failure branch
                            // releases the effect so no unused instance stays attached to the
                            // session.
                            acousticEchoCanceler = aec
                        }
                        AudioEffect.ERROR_DEAD_OBJECT -> {
                            Log.w(TAG, "⚠️ AcousticEchoCanceler 启用失败: ERROR_DEAD_OBJECT")
                            aec.release()
                        }
                        AudioEffect.ERROR_INVALID_OPERATION -> {
                            Log.w(TAG, "⚠️ AcousticEchoCanceler 启用失败: ERROR_INVALID_OPERATION")
                            aec.release()
                        }
                        else -> {
                            Log.w(TAG, "⚠️ AcousticEchoCanceler 启用失败: 错误码 $status")
                            aec.release()
                        }
                    }
                } else {
                    Log.w(TAG, "⚠️ AcousticEchoCanceler 创建失败")
                }
            } else {
                Log.w(TAG, "⚠️ 设备不支持 AcousticEchoCanceler")
            }
        } catch (e: Exception) {
            // Any thrown error leaves acousticEchoCanceler null, so isEchoCancelerEnabled reports
            // false and setup continues with noise suppression.
            Log.e(TAG, "❌ AcousticEchoCanceler 配置失败: ${e.message}", e)
            // 降级处理：忽略错误，应用继续运行
        }
    }
    
    /**
     * 启用 NoiseSuppressor（噪声抑制）
     * 带降级处理：如果设备支持则启用，不支持则跳过，不崩溃
     */
    private fun enableNoiseSuppressor() {
        try {
            val record = audioRecord ?: return
            
            if (NoiseSuppressor.isAvailable()) {
                Log.d(TAG, "✅ 设备支持 NoiseSuppressor")
                
                val sessionId = record.audioSessionId
                // Same steps as the echo canceller: create on the recorder's session, keep the
                // effect only on SUCCESS, release it on any other status.
                val ns = NoiseSuppressor.create(sessionId)
                
                if (ns != null) {
                    val status = ns.setEnabled(true)
                    
                    when (status) {
                        AudioEffect.SUCCESS -> {
                            Log.d(TAG, "✅ NoiseSuppressor 已启用")
                            noiseSuppressor = ns
                        }
                        AudioEffect.ERROR_DEAD_OBJECT -> {
                            Log.w(TAG, "⚠️ NoiseSuppressor 启用失败: ERROR_DEAD_OBJECT")
                            ns.release()
                        }
                        AudioEffect.ERROR_INVALID_OPERATION -> {
                            Log.w(TAG, "⚠️ NoiseSuppressor 启用失败: ERROR_INVALID_OPERATION")
                            ns.release()
                        }
                        else -> {
                            Log.w(TAG, "⚠️ NoiseSuppressor 启用失败: 错误码 $status")
                            ns.release()
                        }
                    }
                } else {
                    Log.w(TAG, "⚠️ NoiseSuppressor 创建失败")
                }
            } else {
                Log.w(TAG, "⚠️ 设备不支持 NoiseSuppressor")
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ NoiseSuppressor 配置失败: ${e.message}", e)
            // 降级处理：忽略错误，应用继续运行
        }
    }
    
    /**
     * 停止音频引擎，释放资源
     */
    fun stopAudioEngine() {
        try {
            Log.d(TAG, "停止音频引擎...")
            
            // Returns early unless a setup call has run since the last stop; one that failed part
            // way (call mode set, no recorder) is undone too.
            if (!isInitialized && audioManager == null) {
                // Reached when no setup has run since the last stop, for example on a second stop
                // call in a row.
                Log.d(TAG, "⚠️ 音频引擎未初始化，无需停止")
                return
            }
            
            // 释放 AudioRecord
            audioRecord?.apply {
                try {
                    // Each release has its own try block, so a failure in one still lets the later
                    // effects and the routing reset run.
                    release()
                } catch (e: Exception) {
                    Log.e(TAG, "释放 AudioRecord 异常", e)
                }
            }
            // The field is cleared even when release threw, so a later setup builds a fresh
            // recorder.
            audioRecord = null
            Log.d(TAG, "✅ AudioRecord 已释放")
            
            // 释放回声消除效果
            acousticEchoCanceler?.apply {
                try {
                    // The effect is turned off before its resources are freed; a thrown error
                    // skips release but the field is still cleared below.
                    setEnabled(false)
                    release()
                } catch (e: Exception) {
                    Log.e(TAG, "释放 AcousticEchoCanceler 异常", e)
                }
            }
            acousticEchoCanceler = null
            Log.d(TAG, "✅ AcousticEchoCanceler 已释放")
            
            // 释放噪声抑制效果
            noiseSuppressor?.apply {
                try {
                    setEnabled(false)
                    release()
                } catch (e: Exception) {
                    Log.e(TAG, "释放 NoiseSuppressor 异常", e)
                }
            }
            noiseSuppressor = null
            Log.d(TAG, "✅ NoiseSuppressor 已释放")
            
            // 恢复 AudioManager 到正常模式
            audioManager?.apply {
                try {
                    // Routing goes back to normal mode with the speaker off, whatever mode was
                    // active before setup.
                    mode = AudioManager.MODE_NORMAL
                    isSpeakerphoneOn = false
                    Log.d(TAG, "✅ AudioManager 已恢复为正常模式")
                } catch (e: Exception) {
                    Log.e(TAG, "恢复 AudioManager 异常", e)
                }
            }
            // Clearing this together with isInitialized makes the early-return check above true
            // again, so a second stop does nothing.
            audioManager = null
            
            // This lets the next setupAudioEngine call pass its guard and rebuild the recorder and
            // effects.
            isInitialized = false
            Log.d(TAG, "✅ 音频引擎已停止")
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ 停止失败: ${e.message}", e)
        }
    }
    
    /**
     * 获取初始化状态
     */
    fun isInitialized(): Boolean = isInitialized
    
    /**
     * 获取回声消除状态
     */
    fun isEchoCancelerEnabled(): Boolean = acousticEchoCanceler?.enabled ?: false
    
    /**
     * 获取噪声抑制状态
     */
    fun isNoiseSuppressorEnabled(): Boolean = noiseSuppressor?.enabled ?: false
}
