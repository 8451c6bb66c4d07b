/*
 * Wraps one SQLite database file and shows statement results as rows inflated into a TableLayout.
 * Statements that return rows go through getTable, statements without rows through getResult, and
 * getDescription turns stored CREATE text into a column and type listing. Two rebuild methods
 * remove or retype a column by copying the data and recreating the table. Every method that
 * renders output hides the progressBarWait view found two levels above the output table, whether
 * it succeeds or fails. On failure it shows the exception message followed by an ad view.
 */
package com.rallatra.newasql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used to build plain TextViews and ad views, and to obtain the inflater.
     */
    Context context;
    AdFragmrnt adFragment;
    LayoutInflater inflater;
    /**
     * The database file name passed to the superclass; getName returns it.
     */
    private String name;

    public UserDatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.name = name;
        // Fetched once so every method reuses it for the row and cell layouts.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file is first created. The view leaves out android_metadata
        // and itself, so getList and dropModify see only the user's own schema objects.
        db.execSQL("create view tab as select * from sqlite_master where name != 'android_metadata' and name !='tab'");
    }

    /**
     * A version increase leaves the schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // For Select Query
    public void getTable(String query, TableLayout tableLayoutOutput) {

        // A writable handle is used even here, so a statement passed to rawQuery that changes data
        // can still run.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        try {
            Cursor resultSet = sqLiteDatabase.rawQuery(query, null);

            // The header row is built only when there is at least one row; an empty result gets
            // the message below instead.
            if (resultSet.moveToFirst()) {

                // Adding columnName to the TableLayout
                int cols = resultSet.getColumnCount();
                TableRow temp = (TableRow) inflater.inflate(
                        R.layout.my_table_row, null);
                for (int i = 0; i < cols; i++) {
                    TextView child = (TextView) inflater.inflate(R.layout.my_text_view, null);
                    child.setTypeface(Typeface.DEFAULT_BOLD);
                    child.setText(resultSet.getColumnName(i) + "  ");
                    temp.addView(child);
                }
                tableLayoutOutput.addView(temp);

                // Adding Rows to the TableLayout
                do {
                    TableRow tempTR = (TableRow) inflater.inflate(
                            R.layout.my_table_row, null);
                    for (int i = 0; i < cols; i++) {
                        TextView child = (TextView) inflater.inflate(R.layout.my_text_view, null);
                        // A SQL NULL comes back as a null String, which concatenation turns into
                        // the cell text "null  ".
                        child.setText(resultSet.getString(i) + "  ");
                        tempTR.addView(child);
                    }
                    tableLayoutOutput.addView(tempTR);
                } while (resultSet.moveToNext());

            } else {
                // Empty Result
                tableLayoutOutput.removeAllViews();
                // Only the empty and error paths clear the table, so a successful result is
                // appended after whatever output is already there.
                TextView child = new TextView(context);
                child.setText("No Rows Found");
                tableLayoutOutput.addView(child);

            }
            resultSet.close();

        } catch (Exception e) {
            tableLayoutOutput.removeAllViews();
            TextView child = (TextView) inflater.inflate(R.layout.my_text_view, null);
            child.setText(e.getMessage());
            tableLayoutOutput.addView(child);

            // The ad view is placed directly under the error message.
            tableLayoutOutput.addView(new AdFragmrnt(context).getView());
        }

        ((View) tableLayoutOutput.getParent().getParent()).findViewById(R.id.progressBarWait).setVisibility(View.GONE);
    }

    // For Other than Select Query. i.e .update,insert
    public Boolean getResult(String query, TableLayout tableLayoutOutput) {
        // execSQL returns nothing, so "success" only means that no exception was thrown.
        SQLiteDatabase db = getWritableDatabase();
        // Created before the try so the success and error paths share one view.
        TextView child = new TextView(context);
        try {
            db.execSQL(query);
            child.setText("success");
        } catch (Exception e) {
            child.setText(e.getMessage());
            tableLayoutOutput.addView(child);
            tableLayoutOutput.addView(new AdFragmrnt(context).getView());
            ((View) tableLayoutOutput.getParent().getParent()).findViewById(R.id.progressBarWait).setVisibility(View.GONE);
            // Returning false lets the caller tell a failed statement from a successful one.
            return false;
        }

        // The table is not cleared first, so successive messages pile up.
        tableLayoutOutput.addView(child);
        ((View) tableLayoutOutput.getParent().getParent()).findViewById(R.id.progressBarWait).setVisibility(View.GONE);
        return true;

    }

    // For Getting Description of Table
    public void getDescription(String query, TableLayout tableLayoutOutput) {

        SQLiteDatabase db = getWritableDatabase();

        try {
            Cursor resultSet = db.rawQuery(query, null);

            if (resultSet.moveToFirst()) {
                // Adding Headers to the TableLayout
                TableRow temp = (TableRow) inflater.inflate(
                        R.layout.my_table_row, null);

                TextView cName = (TextView) inflater.inflate(R.layout.my_text_view, null);
                cName.setTypeface(Typeface.DEFAULT_BOLD);
                cName.setText("Column  ");
                temp.addView(cName);
                TextView cType = (TextView) inflater.inflate(R.layout.my_text_view, null);
                cType.setTypeface(Typeface.DEFAULT_BOLD);
                cType.setText("Type  ");
                temp.addView(cType);

                tableLayoutOutput.addView(temp);
                // Expects the first column of the first row to hold CREATE statement text, such as
                // the sql column of tab.
                String sql = resultSet.getString(0);


                // For "create table t(a int, b text)" the text between the first "(" and the last
                // ")" splits into "a int" and " b text".
                String Sqlparts[] = sql.substring(sql.indexOf("(") + 1, sql.lastIndexOf(")")).split(",");
                // Adding Rows to the TableLayout
                for (String col : Sqlparts) {
                    TableRow tempTR = (TableRow) inflater.inflate(
                            R.layout.my_table_row, null);
                    // Each space-separated word gets its own cell, so "a int" fills the Column and
                    // Type cells. Any constraint words add further cells to the same row.
                    String disc[] = col.trim().split(" ");
                    for (String part : disc) {
                        TextView child = (TextView) inflater.inflate(R.layout.my_text_view, null);
                        child.setText(part);
                        tempTR.addView(child);
                    }
                    tableLayoutOutput.addView(tempTR);
                }

            } else {
                // Empty Result
                tableLayoutOutput.removeAllViews();
                TextView child = new TextView(context);
                child.setText("No Rows Found");
                tableLayoutOutput.addView(child);

            }
            resultSet.close();

        } catch (Exception e) {
            tableLayoutOutput.removeAllViews();
            TextView child = (TextView) inflater.inflate(R.layout.my_text_view, null);
            child.setText(e.getMessage());
            tableLayoutOutput.addView(child);

            tableLayoutOutput.addView(new AdFragmrnt(context).getView());
        }

        ((View) tableLayoutOutput.getParent().getParent()).findViewById(R.id.progressBarWait).setVisibility(View.GONE);
    }

    /**
     * The title is compared with sqlite_master's type column, for example "table" or "view". Names
     * come back in cursor order, and the result is an empty list when nothing matches.
     */
    public ArrayList<String> getList(String title) {


        SQLiteDatabase db = getWritableDatabase();
        Cursor resultSet = db.rawQuery("select name from tab where type=?", new String[]{title});
        ArrayList<String> list = new ArrayList<>();
        if (resultSet.moveToFirst()) {

            do {
                list.add(resultSet.getString(0));
            } while (resultSet.moveToNext());

        }
        resultSet.close();
        return list;
    }

    public String getName() {
        return name;
    }

    public boolean columnExists(String tableName, String columnName) {
        SQLiteDatabase db = getWritableDatabase();
        // Only the column names of the result are used; the comparison ignores case. A table that
        // doesn't exist has no columns.
        Cursor resultSet;
        try {
            resultSet = db.rawQuery("select * from " + tableName, null);
        } catch (Exception e) {
            return false;
        }
        // Column names are available without moving the cursor, so an empty table still reports
        // its columns.
        String[] columns = resultSet.getColumnNames();
        resultSet.close();
        for (String column : columns)
            if (column.equalsIgnoreCase(columnName))
                return true;
        return false;

    }

    /**
     * Removes a column by copying every other column into q_9029_temp, dropping the original and
     * renaming the copy to the original name.
     */
    public void dropAlter(String tableName, String columnName, TableLayout tableLayoutOutput) {
        SQLiteDatabase db = getWritableDatabase();
        TextView child = new TextView(context);

        try {
            Cursor resultSet = db.rawQuery("select * from " + tableName, null);
            String columns[] = resultSet.getColumnNames();
            resultSet.close();
            String query = "create table q_9029_temp as select ";
            for (String colString : columns)
                if (!colString.equalsIgnoreCase(columnName))
                    query += colString + ",";
            // Cuts the trailing comma. For columns a, b, c with b removed this gives "create table
            // q_9029_temp as select a,c from t".
            query = query.substring(0, query.length() - 1);
            query = query + " from " + tableName;
            db.execSQL(query);
            // The copy has to exist before the drop so the data survives, and the rename comes
            // last so the new table takes over the name.
            db.execSQL("drop table " + tableName);
            db.execSQL("ALTER TABLE q_9029_temp RENAME TO " + tableName + ";");

            child.setText("success");
            tableLayoutOutput.addView(child);


        } catch (Exception e) {
            child.setText(e.getMessage());
            tableLayoutOutput.addView(child);

            tableLayoutOutput.addView(new AdFragmrnt(context).getView());

        }
        ((View) tableLayoutOutput.getParent().getParent()).findViewById(R.id.progressBarWait).setVisibility(View.GONE);

    }

    /**
     * Changes one column's type. It first reads all rows into memory as strings, then reads the
     * table's CREATE text from tab. It rewrites that column's definition, drops and recreates the
     * table, and inserts the saved rows back.
     */
    public void dropModify(String tableName, String columnName, String datatype, TableLayout tableLayoutOutput) {
        SQLiteDatabase db = getWritableDatabase();
        TextView child = new TextView(context);
        ArrayList<ArrayList<String>> arrayList = new ArrayList<>();
        try {
            // Select all Old Result
            Cursor oldRs = db.rawQuery("select * from " + tableName, null);
            String cols[] = oldRs.getColumnNames();
            // Each row is stored as strings in the cursor's column order, which the positional
            // insert below depends on.
            if (oldRs.moveToFirst()) {
                do {
                    ArrayList<String> row = new ArrayList<>();
                    for (String col : cols)
                        row.add(oldRs.getString(oldRs.getColumnIndex(col) ));
                    arrayList.add(row);
                } while (oldRs.moveToNext());
            }
            oldRs.close();
            // The table name must match tab's name column exactly, including case.
            Cursor QueryRs = db.rawQuery("select sql from tab where name ='" + tableName + "'",null);
            QueryRs.moveToFirst();

            String query = QueryRs.getString(0);
            QueryRs.close();
            // The new definition is cut where the column's own definition starts, after "(" or ","
            // (in any case), so the matched column definition is replaced and everything before it
            // is kept verbatim.
            Matcher column = Pattern.compile("[(,]\\s*(" + Pattern.quote(columnName) + ")\\b", Pattern.CASE_INSENSITIVE).matcher(query);
            column.find();
            // part1 keeps everything up to the column name, including the "(" or ", " before it.
            String part1 =query.substring(0,column.start(1));
            String part2 =query.substring(column.start(1));
            // A comma inside brackets, as in decimal(10,2), doesn't end the definition.
            int part2Index =Pattern.compile("\\([^()]*\\)").matcher(part2).replaceAll(m -> m.group().replace(',', ' ')).indexOf(",");
            // With no comma after the column it is the last definition, so it is rewritten as
            // "columnName datatype)"; otherwise the old type text up to the next comma is replaced
            // by "columnName datatype" and the rest, comma included, is kept.
            if(part2Index == -1 )
                part2 = columnName+" "+datatype+")";
            else
                part2 = columnName+" "+datatype+part2.substring(part2Index,part2.length());

            // Example: "create table t(a int, b text, c int)" with columnName "b" and datatype
            // "real" gives part1 "create table t(a int, " and part2 "b real, c int)".
            String finalQuery =part1+part2;
            // The old table is dropped before the create because the new definition reuses the
            // same name. The rows are already held in memory, so they survive the drop.
            db.execSQL("drop table "+tableName);
            db.execSQL(finalQuery);

            // Only the type text changed, so the column order still matches the saved rows.
            for(ArrayList<String> row : arrayList) {
                // One "?" per saved value. For three columns this builds "insert into t values
                // (?,?,?)".
                String insertQuery = "insert into " + tableName + " values (";
                for (String value : row)
                    insertQuery += "?,";
                insertQuery = insertQuery.substring(0, insertQuery.length() - 1);
                insertQuery = insertQuery + ")";
                // Values are bound as text, and the new column's type affinity converts them where
                // it can, so "3.5" bound into a real column is stored as the number 3.5.
                db.execSQL(insertQuery, row.toArray());

            }
            child.setText("success");
            tableLayoutOutput.addView(child);
        } catch (Exception e) {
            child.setText(e.getMessage());
            tableLayoutOutput.addView(child);

            tableLayoutOutput.addView(new AdFragmrnt(context).getView());

        }
        ((View) tableLayoutOutput.getParent().getParent()).findViewById(R.id.progressBarWait).setVisibility(View.GONE);
    }

}
