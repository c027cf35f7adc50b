package com.mpaas.asr.model;

/**
 * Session settings sent to the voice agent when a session is created; field names are the
 * protocol's JSON keys. Also parsed from the remote switch AI_Config.
 */
public class Config {
    public String language;
    public String input_audio_format;
    public String output_audio_format;
    public Boolean enable_vad;
    public Integer max_sentence_silence;
    public String ext;
    public String asr_type;
    public String tts_type;
    public String voice;
    public Integer volume;
    public Integer pitch_rate;
    public Integer speech_rate;
    public Boolean enable_search;
    public String llm_chat_code;
    public String vllm_chat_code;
    public String intent_version;
    public Boolean enable_intent;
    public String intentConfigCode;
    public String initWithDeviceSN;
    public String tenantCode;
    public String deviceSN;
    public Boolean return_audio_file;
    public Boolean enable_llm_json_return;
    public Boolean enable_dispatch_fallback;
}
