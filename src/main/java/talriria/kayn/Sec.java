/*
 * Lists the titles array as numbered rows: each title is paired with its 1-based position in an
 * items row, and an ArrayAdapter over those rows renders each one as "num. name".
 */
package talriria.kayn;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Sec extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sec);

        String[] titles=getResources().getStringArray(R.array.titles);
        ArrayList<items> rows=new ArrayList<>();
        for (int i=0;i<titles.length;i++){
            // i+1 starts numbering at 1, so the third title (index 2) gets "3".
            rows.add(new items(titles[i],String.valueOf(i+1)));
        }
        ListView list=findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<items>(this,android.R.layout.simple_list_item_1,rows){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView reuses convertView when given and yields the TextView of
                // simple_list_item_1, whose text is then replaced.
                TextView row=(TextView) super.getView(position,convertView,parent);
                row.setText(getItem(position).num+". "+getItem(position).name);
                return row;
            }
        });
    }
}
