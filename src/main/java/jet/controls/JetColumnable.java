package jet.controls;

//  key is ColumnName, value is BLColumnName

public interface JetColumnable {

}
