/*
 * Shows an application case number and its status text, both taken from the fragment arguments
 * "delonumber" and "delostatus". The integer status is turned into display text through a fixed
 * lookup table. The toolbar back button is wired to the host activity.
 */
package ru.welderex.mydocapp.PageFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.ui.common.ToolBarView;

/**
 * Фрагмент для отображения результата поиска статуса заявления
 */
public class GetStatusResultFragment extends Fragment {
    TextView deloNumberTxt;
    TextView deloStatusTxt;
    /**
     * Anonymous HashMap subclass filled by an instance initializer, keyed by integer status code.
     * Code 0 is present so that a missing status argument still resolves to text.
     */
    Map<Integer, String> statusesMap = new HashMap<Integer, String>() {
        {
            put(0, "Статус не известен");
            put(108, "Документы приняты от заявителя");
            put(122, "Результат готов к выдаче");
            put(123, "Заявитель получил результат");
            put(125, "Дело создано");
            put(110, "Начало оказания услуги");
            put(111, "Заявление отправлено в ведомство");
            put(124, "Услуга оказана");
            put(221, "Результат получен");
            put(222, "Отказ от ведомства");
            put(223, "Ошибка");
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.get_status_result_fragment, container, false);
        deloNumberTxt = rootView.findViewById(R.id.get_status_result_fragment_delo_number);
        deloStatusTxt = rootView.findViewById(R.id.get_status_result_fragment_delo_status);

        // Arguments are required: a fragment created without a Bundle throws a
        // NullPointerException on the next line.
        Bundle args = this.getArguments();
        String deloNumber = args.getString("delonumber");
        // Bundle.getInt returns 0 when the key is absent, and autoboxing never yields null, so
        // only deloNumber can fail the check below. For example, no "delostatus" gives 0, which
        // maps to the unknown-status entry.
        Integer deloStatus = args.getInt("delostatus");

        if (deloNumber != null && deloStatus != null) {
            deloNumberTxt.setText(deloNumber);
            // An unmapped code, such as 999, leaves the status TextView with whatever text the
            // layout defines.
            if (statusesMap.containsKey(deloStatus)) {
                deloStatusTxt.setText(statusesMap.get(deloStatus));
            }
        }

        ToolBarView.setBackButtonClickListener(rootView, GetStatusResultFragment.this.getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onDestroyView() {
        super.onDestroyView();
        onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
