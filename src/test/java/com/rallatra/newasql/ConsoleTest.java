/*
 * Drives the console the way a user would: it types several statements at once, taps Run and reads
 * one block per statement. It covers plain SQL, the console's own commands (show tables, desc,
 * truncate, create and use database, and alter table add, drop and modify), error messages, and
 * copying a statement. Where an error block carries SQLite's own message, which may be followed by
 * more text, only its start is compared.
 */
package com.rallatra.newasql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ConsoleTest extends AppTest {

	@Test
	public void eachStatementGetsItsOwnBlock() {
		HomeActivity home = home();
		// Blank input adds no block at all and only shows a toast.
		assertEquals(Arrays.asList(), run(home, "   "));
		assertEquals("please write a query", ShadowToast.getTextOfLatestToast());

		// Statements are split on ";" whether or not a space follows, and each block echoes its
		// statement with a ";" added.
		List<String> blocks = run(home, "create table t(id integer, name text); insert into t values (1,'x');select * from t; select * from t where id=2; insert into nope values (1)");
		assertEquals(Arrays.asList("create table t(id integer, name text); => success", "insert into t values (1,'x'); => success", "select * from t; => id|name|1|x",
				"select * from t where id=2; => No Rows Found"), blocks.subList(0, 4));
		assertTrue(blocks.get(4).startsWith("insert into nope values (1); => no such table: nope"));
		View block = ((ScrollView) home.findViewById(R.id.scrollViewOutput)).getChildAt(0);
		// Tasks run inline (see runTasksInline), so by the time of the idle call the first block's
		// progress bar is already hidden.
		assertEquals(View.GONE, block.findViewById(R.id.progressBarWait).getVisibility());
		// The query box is cleared after a run.
		assertEquals("", ((EditText) home.findViewById(R.id.editTextQuery)).getText().toString());
	}

	@Test
	public void showTablesDescAndTruncate() {
		HomeActivity home = home();
		run(home, "create table t(id integer, name text); insert into t values (1,'x')");
		List<String> blocks = run(home, "show tables; desc t; truncate table t; select * from t; truncate t; show; desc");
		// show tables gives the schema rows; the rootpage value in the middle is not fixed, so
		// only the prefix and suffix are compared.
		assertTrue(blocks.get(0).startsWith("show tables; => type|name|tbl_name|rootpage|sql|table|t|t|"));
		assertTrue(blocks.get(0).endsWith("|CREATE TABLE t(id integer, name text)"));
		assertEquals(Arrays.asList("desc t; => Column|Type|id|integer|name|text", "truncate table t; => success", "select * from t; => No Rows Found",
				"truncate t; => Syntaxt Error,Query is not proper"), blocks.subList(1, 5));
		assertTrue(blocks.get(5).startsWith("show; => near \"show\": syntax error"));
		assertTrue(blocks.get(6).startsWith("desc; => near \"desc\": syntax error"));
	}

	@Test
	public void createAndUseDatabase() {
		HomeActivity home = home();
		Spinner picker = home.findViewById(R.id.spinnerDatabase);
		assertEquals(Arrays.asList("create database Shop; => Success", "create database; => Invalid Arguments", "use database Nowhere; => Invalid Arguments"),
				run(home, "create database Shop; create database; use database Nowhere"));
		List<String> alone = run(home, "create; use; use database");
		assertTrue(alone.get(0).startsWith("create; => incomplete input"));
		assertTrue(alone.get(1).startsWith("use; => near \"use\": syntax error"));
		assertEquals("use database; => Invalid Arguments", alone.get(2));
		// Two entries, the default one and Shop, because the failed commands added nothing.
		assertEquals(2, picker.getCount());

		// use database moves the picker too, so the next create table lands in Shop, as the Tables
		// tab then shows.
		assertEquals(Arrays.asList("use database Shop; => Success"), run(home, "use database Shop"));
		assertEquals("Shop", picker.getSelectedItem());
		run(home, "create table item(a int)");
		tap(home, "Tables");
		assertEquals("Table: 1|item", texts(home.findViewById(R.id.container)));
	}

	@Test
	public void alterTableAddDropAndModify() {
		HomeActivity home = home();
		run(home, "create table t(id integer, name text, qty int); insert into t values (1,'x',3)");
		// After drop column the stored statement is rewritten with a quoted name and upper-case
		// types (integer becomes INT), so the table was rebuilt; the added price column reads null
		// for the existing row.
		assertEquals(Arrays.asList("alter table t add price real; => success", "alter table t drop column qty; => success",
				"select sql from tab where name='t'; => sql|CREATE TABLE \"t\"(id INT,name TEXT,price REAL)", "select id, name, price from t; => id|name|price|1|x|null",
				"alter table t drop column nope; => Column doesn't exists", "alter view t add x; => Invalid alter command"),
				run(home, "alter table t add price real; alter table t drop column qty; select sql from tab where name='t'; select id, name, price from t; alter table t drop column nope; alter view t add x"));
		// An unknown table on drop is reported with the same message as an unknown column.
		assertEquals(Arrays.asList("alter table t drop column; => Invalid syntaxt after drop", "alter table t modify name; => Invalid alter command",
				"alter table t modify column name; => Invalid alter command", "alter; => Invalid alter command", "alter table nope drop column c; => Column doesn't exists"),
				run(home, "alter table t drop column; alter table t modify name; alter table t modify column name; alter; alter table nope drop column c"));

		// With a decimal(10,2) column present, modify keeps the original statement text, changes
		// only the named column's type, and leaves the row's data intact.
		run(home, "create table books(id integer, book text, price decimal(10,2), qty int); insert into books values (1,'x',2.5,3)");
		assertEquals(Arrays.asList("alter table books modify book varchar; => success", "alter table books modify price real; => success",
				"alter table books alter column nope int; => Column doesn't exists",
				"select sql from tab where name='books'; => sql|CREATE TABLE books(id integer, book varchar, price real, qty int)", "select * from books; => id|book|price|qty|1|x|2.5|3"),
				run(home, "alter table books modify book varchar; alter table books modify price real; alter table books alter column nope int; select sql from tab where name='books'; select * from books"));
	}

	@Test
	public void foreignKeyIsRetriedWithoutTheWords() {
		HomeActivity home = home();
		// The inline foreign key is refused at first; the block may start with that error, so only
		// its end is checked for success, and the table then accepts inserts.
		List<String> blocks = run(home, "create table p(x int); create table c(x int foreign key references p(x)); insert into c values (1)");
		assertTrue(blocks.get(1).endsWith("|success"));
		assertEquals("insert into c values (1); => success", blocks.get(2));
	}

	@Test
	public void tappingAStatementCopiesIt() {
		HomeActivity home = home();
		run(home, "select 1");
		// Tapping the echoed statement text copies exactly that text, including the added ";".
		tap(home, "select 1;");
		assertEquals("copied to clipboard", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("select 1;", clipboard.getText().toString());
	}
}
