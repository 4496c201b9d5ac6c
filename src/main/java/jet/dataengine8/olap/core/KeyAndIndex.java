package jet.dataengine8.olap.core;

 /**
  * Pairs a BitKey, kept as cuboidKey, with an int index.
  */
 class KeyAndIndex
{
  BitKey cuboidKey;
  int index;

  KeyAndIndex(BitKey key, int index)
  {
    this.cuboidKey = key;
    this.index = index;
  }
}
