/*
 * A RecordCallback whose result, partial and error methods all do nothing, for callers that must
 * supply a callback but ignore its output.
 */
package com.alvevel.crazyquiz;

import com.obvalia.gop.ScoreResult;
import com.obvalia.gop.RecordCallback;
import com.obvalia.gop.PartialResult;

class NoopScoreCallback implements RecordCallback {
    @Override
    public void onResult(String audioPath, ScoreResult result) {
    }

    @Override
    public void onPartial(PartialResult partial) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }
}
