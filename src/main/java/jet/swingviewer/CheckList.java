package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jet.cs.ui.schedule.CheckListSelectionListener;

/**
 * 带选择功能的列表
 */
public class CheckList extends JScrollPane implements MouseListener
{
	/**
	 * Check 列表框的Cell, 既有CheckBox, 也有Label
	 */
	class CheckListCellRender implements TableCellRenderer
	{
		// 实际的组件由这个面板承载
		protected JPanel panel = null;

		// TableCell上渲染的CheckBox
		protected JCheckBox checkBox = null;

		// TableCell上渲染的Label
		protected JLabel label = null;

		/**
		 * 构造器
		 */
		public CheckListCellRender()
		{
			// 初始化各个组件
			panel = new JPanel();
			checkBox = new JCheckBox();
			label = new JLabel();
		}

		/**
		 * One panel, box and label serve every row; each call rebuilds the panel from the current
		 * row's value.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			label.setText(((CheckData)value).getLabel());
			if(value != null && value instanceof CheckData)
			{
				checkBox.setSelected(((CheckData)value).isSelected());
			}
			// The panel is shared, so its children are cleared and re-added instead of piling up
			// on each call.
			panel.setLayout(new BorderLayout());
			panel.removeAll();
			panel.add(checkBox, BorderLayout.WEST);
			panel.add(label, BorderLayout.CENTER);
			panel.setForeground(table.getForeground());

			// 设置背景
			if(isSelected)
			{
				// Same highlight colour as shouldSelectCell, so an edited row looks like a
				// selected rendered row.
				panel.setBackground(new Color(0xa6caf0));
				checkBox.setBackground(new Color(0xa6caf0));
			}
			else
			{
				panel.setBackground(table.getBackground());
				checkBox.setBackground(table.getBackground());
			}

			return panel;
		}
	}

	/**
	 * 为Check 列表框的Cell提供一个Editor
	 *
	 */
	class CheckListCellEditor extends CheckListCellRender implements TableCellEditor, ItemListener
	{
		private Object value = null;
		private ItemListener itemListener = null;

		/**
		 * 构造器
		 */
		public CheckListCellEditor()
		{
			super();
			// Clicking the box writes its state into the row's CheckData and forwards the change
			// to the listener.
			checkBox.addItemListener(this);
		}

		/**
		 * <P>方法名: getTableCellEditorComponent</P>
		 * <P>功能描述: 获得JCellEditor的组件</P>
		 * <P>返回值: 实际的Editor组件</P>
		 *
		 * @param table 列表框
		 * @param value 对应Cell的值
		 * @param isSelected 该Cell是否被选中
		 * @param row Cell行
		 * @param column Cell列
		 * @return 真正的Editor组件
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column)
		{
			// Must come before rendering. The checkBox.setSelected call there can fire
			// itemStateChanged, which writes into this.value, so it has to hold this row's data
			// and not the previous row's.
			this.value = value;
			return getTableCellRendererComponent(table, value, isSelected, true, row, column);
		}

		/**
		 * <P>方法名: cancelCellEditing</P>
		 * <P>功能描述: 取消编辑时隐藏编辑面板</P>
		 */
		public void cancelCellEditing()
		{
			panel.setVisible(false);
		}

		/**
		 * <P>方法名: stopCellEditing</P>
		 * <P>功能描述: 当取消编辑状态时, 做的事情</P>
		 */
		public boolean stopCellEditing()
		{
			panel.setVisible(false);
			return true;
		}

		public Object getCellEditorValue()
		{
			// Returns the same CheckData given to the editor; its selected flag has already been
			// changed in place.
			return this.value;
		}

		/**
		 *
		 * <P>方法名: isCellEditable</P>
		 * <P>功能描述: CellEditor的Component是否可编辑</P>
		 * <P>返回值: true 可以编辑</P>
		 */
		public boolean isCellEditable(EventObject evt)
		{
			return true;
		}

		/**
		 *
		 * <P>方法名: shouldSelectCell</P>
		 * <P>功能描述: 判断是否允许选择该行, 如果不实现, 就没法选中CheckBox了</P>
		 */
		public boolean shouldSelectCell(EventObject evt)
		{
			// The panel is hidden on stop or cancel; selecting a cell shows it again with the
			// highlight.
			panel.setBackground(new Color(0xa6caf0));
			checkBox.setBackground(new Color(0xa6caf0));
			panel.setVisible(true);
			return true;
		}

		/**
		 * Listeners are not kept, so the table gets no editing-stopped notice from this editor.
		 */
		public void addCellEditorListener(CellEditorListener l)
		{
		}

		public void removeCellEditorListener(CellEditorListener l)
		{
		}

		public void addItemListener(ItemListener l)
		{
			// Only one listener is kept; a later call replaces the earlier one.
			this.itemListener = l;
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent e)
		{
			if(e.getSource() == checkBox)
			{
				if(value != null)
				{
					((CheckData)value).setSelected(checkBox.isSelected());
				}

				// 触发CheckList的监听器
				if(this.itemListener != null)
				{
					// The forwarded event carries the row's CheckData as its item, not the check
					// box's own item.
					ItemEvent evt = new ItemEvent(e.getItemSelectable(), e.getID(), value, e.getStateChange());
					this.itemListener.itemStateChanged(evt);
				}
			}
		}
	}

	private CheckListCellEditor cellEditor = new CheckListCellEditor();

	// CHeck 列表框
	private JTable table = null;
	private CheckListSelectionListener selectionListener;
	/**
	 * 由于JTable本身的选择监听器回监听到CheckBox的事件, 因此必须自己做一次过滤, 看看何时发生了Item的变化
	 * 如果发生了改变则调用外部的监听器
	 */
	private int checkListValueChanged = -1;

	/**
	 * 构造器
	 */
	public CheckList(Object[] values)
	{
		final Object[][] data = new Object[values.length][1];
		for(int i = 0; i < values.length; i++)
		{
			data[i][0] = values[i];
		}
		// Single unnamed column. The model's column class is Object, so the renderer and editor
		// below apply to every cell.
		table = new JTable(data, new String[]{""});
		// 设置每一个TableCell的样式, 有自定义的Render来渲染
		table.setDefaultRenderer(table.getColumnClass(0), new CheckListCellRender());
		// 为每一个RableCell提供编辑器, 使其完成Check事件的处理
		table.setDefaultEditor(table.getColumnClass(0), cellEditor);

		// 设置表格的背景, 使其跟自身的背景一样, 不显示分隔线
		table.setGridColor(table.getBackground());
		// 隐藏表头
		table.getTableHeader().setVisible(false);
		// 只允许选择单行
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// 选中第一行
		if(table.getRowCount() > 0)
		{
			table.setRowSelectionInterval(0, 0);
		}
		// Starts at the preselected row (0, or -1 for an empty list) so pressing that row again
		// does not notify.
		this.checkListValueChanged = table.getSelectedRow();

		table.addMouseListener(this);

		// 添加表格
		setViewportView(table);
		getViewport().setBackground(table.getBackground());
		if(getColumnHeader() != null)
		{
			getColumnHeader().setBackground(table.getBackground());
		}
	}

	/**
	 * <P>方法名: addCheckItemListener</P>
	 * <P>功能描述: 设置Editor的监听器</P>
	 *
	 * @param l 事件监听器
	 */
	public void addCheckItemListener(ItemListener l)
	{
		this.cellEditor.addItemListener(l);
	}

	/**
	 * <P>方法名: addCheckListSelectionListener</P>
	 * <P>功能描述: 添加CheckList的选择条目改变的监听器</P>
	 *
	 * @param selectionListener 监听器
	 */
	public void addCheckListSelectionListener(CheckListSelectionListener selectionListener)
	{
		// Only one selection listener is held; a later call replaces it.
		this.selectionListener = selectionListener;
	}

	/**
	 * <P>方法名: mouseClicked</P>
	 * <P>功能描述: 鼠标在JTable上左击</P>
	 *
	 * @param event
	 */
	public void mouseClicked(MouseEvent event)
	{
	}

	/**
	 * <P>方法名: mouseEntered</P>
	 * <P>功能描述: 鼠标进入JTable</P>
	 *
	 * @param event
	 */
	public void mouseEntered(MouseEvent event)
	{
	}

	/**
	 * <P>方法名: mouseExited</P>
	 * <P>功能描述: 鼠标离开JTable</P>
	 *
	 * @param event
	 */
	public void mouseExited(MouseEvent event)
	{
	}

	/**
	 * <P>方法名: mousePressed</P>
	 * <P>功能描述: 鼠标按下事件</P>
	 *
	 * @param event
	 */
	public void mousePressed(MouseEvent event)
	{
		// Notifies only when the selected row differs from the last one reported. A -1 (no
		// selection) is remembered but not reported.
		if(this.checkListValueChanged != table.getSelectedRow())
		{
			this.checkListValueChanged = table.getSelectedRow();
			if(this.checkListValueChanged >= 0 && selectionListener != null)
			{
				selectionListener.checkListValueChanged(getValue(this.checkListValueChanged));
			}
		}
	}

	/**
	 * <P>方法名: mouseReleased</P>
	 * <P>功能描述: 鼠标按键释放事件</P>
	 *
	 * @param event
	 */
	public void mouseReleased(MouseEvent event)
	{
	}

	/**
	 * <P>方法名: getValue</P>
	 * <P>功能描述: 根据列表选中条目的索引获取该条目</P>
	 * <P>返回值: 指定索引的条目</P>
	 *
	 * @param index 条目索引
	 * @return 指定索引的条目 或者 如果表格不存在 返回null
	 */
	public Object getValue(int index)
	{
		if(table != null)
		{
			return table.getValueAt(index, 0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * <P>方法名: getRowCount</P>
	 * <P>功能描述: 获取CheckList的条目个数</P>
	 * <P>返回值: CheckList条目个数</P>
	 *
	 * @return CheckList条目个数
	 */
	public int getRowCount()
	{
		if(table != null)
		{
			return table.getRowCount();
		}
		else
		{
			return -1;
		}
	}
}
