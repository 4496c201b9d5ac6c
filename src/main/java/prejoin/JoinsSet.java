package prejoin;

import java.util.Vector;

/**
 * JoinsSet - набор джоинов между 2 таблицами.
 * Используется в коллекции джоинов объекта Loop.
 */

public class JoinsSet
{
  /**
   * The table pair has no order, so (A,B) and (B,A) describe the same set; see equals(String,
   * String).
   */
  String  tab1, tab2;
  Vector  joins = new Vector();

  /**
   * Конструктор
   * @param tab1 - имя первой таблицы
   * @param tab2 - второй
   */
  public JoinsSet(String tab1, String tab2)
  {
    this.tab1 = tab1;
    this.tab2 = tab2;
  }
  
  public JoinsSet(String tab1, String tab2,Join join)
  {
    this(tab1, tab2);
    joins.addElement(join);
  }
  /**
   * Добавляет джоин к последовательности джоинов. 
   * <BR>Исключает дублирование уже содержащихся джоинов.
   * @param join - добавляемый джоин
   * @return boolean - true - если добавлен, false если дублирование.
   */
  public boolean add(Join join)
  {
    // Duplicates are detected with Join.equals.
    if (joins.contains(join))
      return false;
    else {
      joins.addElement(join);
      return true;
    }
  }

  /**
   * Выдает всю коллекцию джоинов.
   * @return Vector joins
   */
  public Vector getJoins()
  {
    // Returns the live vector, so additions through it skip the duplicate check in add.
    return joins;
  }

  /**
   * Проверяет, что jset относится к таблицам tab1, tab2 (в любом порядке).
   * 
   * @param tab1 - первая таблица
   * @param tab2
   * @return boolean true
   */
  public boolean equals(String tab1, String tab2)
  {
    return this.tab1.equals(tab1) && this.tab2.equals(tab2)
        || this.tab1.equals(tab2) && this.tab2.equals(tab1);
  }

  /**
   * общая строчка таблицы - таблица1 + таблица2 + вектор коллекции джоинов
   * 
   * @return string
   * @see Vector.toString()
   */
  public String toString()
  {
    return tab1 + "," + tab2 + ":" + joins;
  }
}
