/*
 * Chooses which step to open for quantity entry, or refuses with NotInvokableException.
 * Processings that are not planting processings are refused first. Then a set piece flag keeps
 * this step, and a set weighing flag jumps to the second direct navigation step. Otherwise the
 * direct navigation step is used, unless the survey mode hides time entry, which is also refused.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

import com.tormetra.android.processing.DefaultProcessingStepInvocationChecker;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.exception.NotInvokableException;
import com.tormetra.android.time.R;

public class PieceInvocationChecker extends DefaultProcessingStepInvocationChecker {

    @Override
    public ProcessingStep check(Context context, Processing processing, ProcessingStep processingstep) throws NotInvokableException {
        if(!WitimeVisibilityUtils.isPlantingProcessing(context)) {
            // This refusal uses fixed German text instead of string resources.
            String title = "Mengenerfassung nicht möglich";
            String message = "Um Mengen zu erfassen, ist eine Erfassung für einen Teilschlag nötig. Zudem sollte die Tätigkeit \"Ernten\" gewählt sein.";
            throw new NotInvokableException(title, message);
        }

        boolean pieceSet = WitimeVisibilityUtils.isPieceSetInActiveActivityCrop(context);
        if(pieceSet) {
            return processingstep;
        }
        // Piece takes precedence: when both piece and weighing are set, this step itself is
        // returned.
        boolean weighingSet = WitimeVisibilityUtils.isWeighingSetInActiveActivityCrop(context);
        if(weighingSet) {
            return processingstep.getSecondDirectNavigationStep();
        }
        boolean timeSet = WitimeVisibilityUtils.isTimeVisible(context);
        if(!timeSet) {
            String title = context.getString(R.string.surveymode_processing_not_invokable_title);
            String message = context.getString(R.string.surveymode_processing_not_invokalbe_message);
            throw new NotInvokableException(title, message);
        }
        return processingstep.getDirectNavigationStep();
    }
}
